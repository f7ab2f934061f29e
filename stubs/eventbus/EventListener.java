// Stand-in for the Facebook ad network's internal event-bus listener: subclasses name their event
// class and handle the event; no event bus exists in this build, so onEvent is never called.
package eventbus;

public abstract class EventListener<T> {

    public abstract Class<T> getEventClass();

    public abstract void onEvent(T event);
}
