package application;

/**
 * Two overloads receive an int code plus a TextEntry or an ItemRenderer.
 */
public abstract interface ResultListener
{
    public abstract void handleEvent(int i, TextEntry textentry);
    public abstract void handleEvent(int i, ItemRenderer itemrenderer);
}
