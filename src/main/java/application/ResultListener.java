/*
 * Receives a row event with its index, for two kinds of row.
 */
package application;

public abstract interface ResultListener
{
    public abstract void handleEvent(int rowIndex, TextEntry row);
    public abstract void handleEvent(int rowIndex, ItemRenderer row);
}
