package unnamed;

/**
 * org.greenrobot.eventbus.EventBus under its obfuscated name: a() is getDefault() and c(event) is
 * post(event), so events reach the same default bus the @Subscribe methods are registered on.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus a() {
        return INSTANCE;
    }

    public void c(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
