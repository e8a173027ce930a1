/*
 * Plain data holder of a kind, target id, text and command id, with no behavior.
 */
package application;

public final class ItemData {
    public byte kind;
    public short targetId;
    public String text;
    public int commandId;
    
}
