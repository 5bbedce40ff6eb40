// Stand-in for the Flutter engine (not served here): the messenger between Java and the Dart side, which a test or the start command plays.
package io.flutter.embedding.engine.dart;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> sent = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Records the call for sent() to read back instead of delivering it, as Flutter would.
        sent.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(call);
    }

    /**
     * The Dart side calls a method on a channel. As in Flutter, a channel with no handler answers
     * notImplemented and a handler's RuntimeException answers error "error".
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            // Flutter passes the stack trace as details here; this stub passes null.
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** The calls Java sent the Dart side on a channel, oldest first. */
    public List<MethodCall> sent(String channel) {
        return sent.getOrDefault(channel, List.of());
    }

    /** What the Dart side receives; a handler may answer after call() returns, but only once. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean answered, notImplemented;
        public volatile Object value, details;
        public volatile String code, message;

        private void answer() {
            if (answered) throw new IllegalStateException("Reply already submitted");
            answered = true;
        }

        @Override
        public void success(Object result) {
            answer();
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer();
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override
        public void notImplemented() {
            answer();
            notImplemented = true;
        }
    }
}
