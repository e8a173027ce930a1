package application;

/**
 * Holds the animation steps and interval taken from the constructor's second and third
 * arguments.
 */
abstract class BaseTask
{

     int steps;
     int interval;

    BaseTask(MainScreen mainscreen, int steps, int interval)
    {
        this.steps = steps;
        this.interval = interval;
    }

    abstract void run();

    abstract void undo();
}
