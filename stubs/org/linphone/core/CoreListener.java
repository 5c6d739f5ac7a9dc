// Stand-in for the Linphone SDK's CoreListener: the callbacks a Core delivers from iterate().
// Every method is a default no-op, so a listener overrides only what it needs.
package org.linphone.core;

/**
 * Every callback here has an empty default body, so an implementation may override none of them;
 * in the Linphone SDK these methods are abstract, and the empty bodies come from its separate
 * CoreListenerStub class instead.
 */
public interface CoreListener {

    default void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) { }

    default void onAudioDevicesListUpdated(Core core) { }

    default void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) { }

    default void onBuddyInfoUpdated(Core core, Friend friend) { }

    default void onCallCreated(Core core, Call call) { }

    default void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken) { }

    default void onCallGoclearAckSent(Core core, Call call) { }

    default void onCallIdUpdated(Core core, String previousCallId, String currentCallId) { }

    default void onCallLogUpdated(Core core, CallLog callLog) { }

    default void onCallStateChanged(Core core, Call call, Call.State state, String message) { }

    default void onCallStatsUpdated(Core core, Call call, CallStats callStats) { }

    default void onChatRoomRead(Core core, ChatRoom chatRoom) { }

    default void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) { }

    default void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) { }

    default void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) { }

    default void onConferenceStateChanged(Core core, Conference conference, Conference.State state) { }

    default void onConfiguringStatus(Core core, ConfiguringState status, String message) { }

    default void onDtmfReceived(Core core, Call call, int dtmf) { }

    default void onEcCalibrationAudioInit(Core core) { }

    default void onEcCalibrationAudioUninit(Core core) { }

    default void onFriendListCreated(Core core, FriendList list) { }

    default void onFriendListRemoved(Core core, FriendList list) { }

    default void onGlobalStateChanged(Core core, GlobalState state, String message) { }

    default void onInfoReceived(Core core, Call call, InfoMessage message) { }

    default void onIsComposingReceived(Core core, ChatRoom room) { }

    default void onLastCallEnded(Core core) { }

    default void onLogCollectionUploadProgressIndication(Core core, int offset, int total) { }

    default void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) { }

    default void onMessageReceived(Core core, ChatRoom room, ChatMessage message) { }

    default void onMessageReceivedUnableDecrypt(Core core, ChatRoom room, ChatMessage message) { }

    default void onMessageSent(Core core, ChatRoom room, ChatMessage message) { }

    default void onMessagesReceived(Core core, ChatRoom room, ChatMessage[] messages) { }

    default void onNetworkReachable(Core core, boolean reachable) { }

    default void onNewSubscriptionRequested(Core core, Friend friend, String url) { }

    default void onNotifyPresenceReceived(Core core, Friend friend) { }

    default void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel presenceModel) { }

    default void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body) { }

    default void onNotifySent(Core core, Event event, Content body) { }

    default void onPublishStateChanged(Core core, Event event, PublishState state) { }

    default void onPushNotificationReceived(Core core, String payload) { }

    default void onQrcodeFound(Core core, String result) { }

    default void onReferReceived(Core core, String referTo) { }

    default void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) { }

    default void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) { }

    default void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) { }

    default void onTransferStateChanged(Core core, Call call, Call.State state) { }

    default void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) { }

    default void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) { }

    default void onAudioDeviceChanged(Core core, AudioDevice audioDevice) { }

    default void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) { }

    default void onFirstCallStarted(Core core) { }

    default void onImeeUserRegistration(Core core, boolean success, String info, String userData) { }
}
