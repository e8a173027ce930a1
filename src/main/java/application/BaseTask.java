package application;

/**
 * Holds the column and row taken from the constructor's second and third arguments.
 */
abstract class BaseTask
{

     int column;
     int row;

    BaseTask(MainScreen mainscreen, int i, int j)
    {
        column = i;
        row = j;
    }

    abstract void run();

    abstract void undo();
}
