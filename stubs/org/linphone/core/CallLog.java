// Stand-in for the Linphone SDK's CallLog: the record of one call. This stand-in never emits
// call-log updates; the class exists for the listener signature.
package org.linphone.core;

public class CallLog {

    private final Call call;

    CallLog(Call call) {
        this.call = call;
    }

    public String toStr() {
        return (call.incoming ? "incoming" : "outgoing") + " call with " + call.remoteAddress.asStringUriOnly()
                + " :: " + call.getState();
    }
}
