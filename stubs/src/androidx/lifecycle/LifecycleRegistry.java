// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (an AAR, not served here):
// keeps a state and moves each observer through the events up or down to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private State state = State.INITIALIZED;
    private final Map<LifecycleObserver, Observed> observers = new LinkedHashMap<>();

    private static final class Observed {
        final LifecycleEventObserver observer;
        State state;
        Observed(LifecycleEventObserver observer, State state) { this.observer = observer; this.state = state; }
    }

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        Observed o = new Observed(Lifecycling.lifecycleEventObserver(observer),
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, o);
        sync(observer, o);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State next) {
        if (state == next) return;
        if (state == State.INITIALIZED && next == State.DESTROYED) {
            state = next;
            observers.clear();
            return;
        }
        state = next;
        // Observers move in insertion order both up and down here; the library moves them down in
        // reverse order, newest first.
        for (Map.Entry<LifecycleObserver, Observed> e : new ArrayList<>(observers.entrySet())) sync(e.getKey(), e.getValue());
        if (state == State.DESTROYED) observers.clear();
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    private void sync(LifecycleObserver key, Observed o) {
        while (o.state != state && observers.get(key) == o) {
            Event event = o.state.compareTo(state) < 0 ? Event.upFrom(o.state) : Event.downFrom(o.state);
            if (event == null) break;
            o.state = event.getTargetState();
            o.observer.onStateChanged(owner, event);
        }
    }
}
