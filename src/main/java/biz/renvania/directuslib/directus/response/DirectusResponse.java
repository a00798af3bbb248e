package biz.renvania.directuslib.directus.response;

/**
 * The Directus REST envelope: every item or list comes back under "data", and a failed request
 * carries "errors" instead.
 */
public class DirectusResponse<T> {
    private T data;
    private Object errors;

    public T getData() {
        return data;
    }

    /**
     * True when the body reported no errors.
     */
    public boolean isSuccess() {
        return errors == null;
    }
}
