/*
 * Callbacks a logger fires before and after recording an impression.
 */
package app.impression;

public abstract class ImpressionListener {
    public abstract void onImpressionStart();
    public void onImpressionLogged() {};
}
