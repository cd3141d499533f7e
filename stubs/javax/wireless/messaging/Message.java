// Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: the called members only.
package javax.wireless.messaging;

public interface Message {
}
