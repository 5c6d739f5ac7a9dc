// Stand-in for the Linphone SDK's CallStats: a callback parameter only; this stand-in never creates one.
package org.linphone.core;

public class CallStats {
}
