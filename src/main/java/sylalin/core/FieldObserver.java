package sylalin.core;

/**
 * Told of each change of the fields it observes.
 */
public interface FieldObserver {

    /**
     * Called after field was set, with the info given when the observer was added.
     */
    void onFieldChange(Field field, Object info);
}
