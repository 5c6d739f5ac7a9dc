// Stand-in for the Linphone SDK's ChatRoom: a callback parameter only; this stand-in has no chat.
package org.linphone.core;

public class ChatRoom {

    public enum State {
        None, Created, Terminated
    }
}
