package callbacks;

public interface TaskCallback {

    void onFinish();
}
