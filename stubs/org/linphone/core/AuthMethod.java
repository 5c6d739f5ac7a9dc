// Stand-in for the Linphone SDK's AuthMethod: how authentication is asked for (a callback parameter only).
package org.linphone.core;

public enum AuthMethod {
    HttpDigest, Tls
}
