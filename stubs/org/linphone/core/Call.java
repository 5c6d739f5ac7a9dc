// Stand-in for the Linphone SDK's Call: one call, incoming or outgoing. Local actions (accept,
// decline, terminate, pause, resume, update) queue state changes on the Core; the new state is
// delivered to the listeners from Core.iterate(), and getState() holds the last delivered state.
package org.linphone.core;

public class Call {

    /**
     * toInt() is the position in this list.
     */
    public enum State {
        Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging,
        OutgoingEarlyMedia, Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End,
        PausedByRemote, UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote,
        EarlyUpdating;

        public int toInt() {
            return ordinal();
        }
    }

    final Core core;
    final boolean incoming;
    final Address remoteAddress;
    final CallParams params;
    final CallParams remoteParams;
    CallParams currentParams;
    AudioDevice outputAudioDevice;
    final StringBuilder sentDtmfs = new StringBuilder();
    /**
     * state is the last state delivered to the listeners; queuedState the last one queued.
     */
    State state = State.Idle;
    State queuedState = State.Idle;

    Call(Core core, boolean incoming, Address remoteAddress, CallParams params, CallParams remoteParams) {
        this.core = core;
        this.incoming = incoming;
        this.remoteAddress = remoteAddress;
        this.params = params;
        this.remoteParams = remoteParams;
        this.currentParams = params.copy();
        this.outputAudioDevice = core.outputAudioDevice;
    }

    boolean isRinging() {
        return queuedState == State.IncomingReceived || queuedState == State.PushIncomingReceived;
    }

    boolean isOutgoingInProgress() {
        return queuedState == State.OutgoingInit || queuedState == State.OutgoingProgress
                || queuedState == State.OutgoingRinging || queuedState == State.OutgoingEarlyMedia;
    }

    boolean isRunning() {
        return queuedState == State.Connected || queuedState == State.StreamsRunning;
    }

    boolean isOver() {
        return queuedState == State.End || queuedState == State.Error || queuedState == State.Released;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public State getState() {
        return state;
    }

    public void setOutputAudioDevice(AudioDevice audioDevice) {
        if (audioDevice != null) {
            this.outputAudioDevice = audioDevice;
        }
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public CallParams getParams() {
        return params;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    /**
     * Renegotiates a running call; null keeps the current parameters.
     */
    public int update(CallParams newParams) {
        if (!isRunning()) {
            return -1;
        }
        if (newParams != null) {
            currentParams = newParams.copy();
        }
        core.queueCallStates(this, State.Updating, State.StreamsRunning);
        return 0;
    }

    public int pause() {
        if (!isRunning()) {
            return -1;
        }
        core.queueCallStates(this, State.Pausing, State.Paused);
        return 0;
    }

    public int resume() {
        if (queuedState != State.Paused) {
            return -1;
        }
        core.queueCallStates(this, State.Resuming, State.StreamsRunning);
        return 0;
    }

    public int terminate() {
        if (isOver()) {
            return -1;
        }
        core.queueCallStates(this, State.End, State.Released);
        return 0;
    }

    public int accept() {
        return acceptWithParams(null);
    }

    public int acceptWithParams(CallParams acceptParams) {
        if (!incoming || !isRinging()) {
            return -1;
        }
        if (acceptParams != null) {
            currentParams = acceptParams.copy();
        }
        core.currentCall = this;
        core.queueCallStates(this, State.Connected, State.StreamsRunning);
        return 0;
    }

    /**
     * The reason is ignored in this stub; the SDK puts it in the refusal sent back to the caller.
     */
    public int decline(Reason reason) {
        if (!incoming || !isRinging()) {
            return -1;
        }
        core.queueCallStates(this, State.End, State.Released);
        return 0;
    }

    /**
     * Records the digit; only a running call sends DTMF.
     */
    public int sendDtmf(char dtmf) {
        // Nothing leaves the device here; the SDK sends the digit to the remote side of the call.
        if (!isRunning()) {
            return -1;
        }
        sentDtmfs.append(dtmf);
        return 0;
    }

    /**
     * Hook for runs and tests: the digits sent so far with sendDtmf.
     */
    public String getSentDtmfs() {
        return sentDtmfs.toString();
    }
}
