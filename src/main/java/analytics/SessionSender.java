/*
 * Declares an asynchronous sender that hands a Session to a callback.
 */
package analytics;

import com.giphy.sdk.analytics.models.Session;

import callback.SessionCallback;

import java.util.concurrent.Future;

public interface SessionSender {

    // 发送
    Future send(Session session, SessionCallback onResult);

}
