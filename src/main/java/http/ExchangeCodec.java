/*
 * Declares the operations for one HTTP exchange over a connection handle: writing the request and
 * an optional body sink, flushing and finishing, then reading headers, length and a body source,
 * plus cancel. Carrier is the callback surface for route lookup, failure tracking and stopping new
 * exchanges.
 */
package http;

import fenvotro.Sink;
import fenvotro.SinkSourceHandle;
import fenvotro.Source;

import java.io.IOException;
import java.net.ProtocolException;

import network.HttpRequest;
import network.HttpResponse;
import network.Route;

import connection.StreamFailure;

public interface ExchangeCodec {
  void cancel();

  SinkSourceHandle getConnection();

  Carrier getCarrier();

  Sink createRequestBody(HttpRequest request, long contentLength) throws ProtocolException;

  void flushRequest();

  void finishRequest();

  HttpResponse.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  long reportedContentLength(HttpResponse response);

  boolean isResponseComplete();

  Source openResponseBody(HttpResponse response);

  void writeRequest(HttpRequest request) throws IOException;

  public interface Carrier {
    void noNewExchanges();

    void trackFailure(StreamFailure failure, IOException exception);

    void cancel();

    Route getRoute();
  }
}
