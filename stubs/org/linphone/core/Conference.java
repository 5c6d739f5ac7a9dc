// Stand-in for the Linphone SDK's Conference: a set of calls mixed together. This stand-in only
// keeps the list of participating calls.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class Conference {

    public enum State {
        None, Created, Terminated
    }

    final boolean videoEnabled;
    final List<Call> participants = new ArrayList<>();

    Conference(ConferenceParams params) {
        this.videoEnabled = params != null && params.videoEnabled;
    }

    public int addParticipant(Call call) {
        if (call == null || participants.contains(call)) {
            return -1;
        }
        participants.add(call);
        return 0;
    }
}
