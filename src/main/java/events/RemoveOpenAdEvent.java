/*
 * An empty event class with no fields, so only its type carries meaning.
 */
package events;

public class RemoveOpenAdEvent {
}
