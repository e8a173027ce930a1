/*
 * Holds one field of a fixed-layout byte record as a string: decodeFrom reads it from its offset
 * and encodeInto writes it back, type 1 as a number and any other type as a length-limited string.
 * resetValue restores the constructor's default.
 */
package unnamed;

public final class DataField
{
	private boolean locked;
	private byte type;
	private int offset;
	private int length;
	private String defaultValue;
	private String value;


	public DataField( byte type, int offset, int length, String defaultValue, boolean locked )
	{
		this.type = type;
		this.offset = offset;
		this.length = length;
		this.defaultValue = defaultValue;
		this.locked = locked;

		this.value = defaultValue;
	}


	public final String getValue()
	{
		return value;
	}


	/**
	 * A type-1 value that does not parse throws NumberFormatException; any length other than 1 or
	 * 2, e.g. 3, is written as a 4-byte int.
	 */
	public final void encodeInto( byte[] storage )
	{
		// type 1 is numeric, stored in 1, 2 or 4 bytes
		if ( type == 1 )
			if ( length == 1 )
				DataStore.writeByte( Byte.parseByte( value ), storage, offset );
			else if ( length == 2 )
				DataStore.writeShort( Short.parseShort( value ), storage, offset );
			else
				DataStore.writeInt( Integer.parseInt( value ), storage, offset );
		else
			DataStore.writeString( value, storage, offset, length );
	}


	public final void setValue( String newValue )
	{
		value = newValue;
	}

	public final void resetValue()
	{
		value = defaultValue;
	}


	public final void decodeFrom( byte[] storage )
	{
		// A failed read is swallowed and the previous value is kept.
		try
		{
			if ( type == 1 )
				if ( this.length == 1 )
					value = String.valueOf( DataStore.readByte( storage, offset ) );
				else if ( length == 2 )
					value = String.valueOf( DataStore.readShort( storage, offset ) );
				else
					value = String.valueOf( DataStore.readInt( storage, offset ) );
			else
				value = DataStore.readString( storage, offset, length );
		}
		catch ( RuntimeException ex )
		{
		}
	}


	static boolean isLocked( DataField field )
	{
		return field.locked;
	}
}
