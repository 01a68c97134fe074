/*
 * Declares a final class in the app package with no members.
 */
package com.free.unblock.proxy.turbovpn;

public final class ConstantsStub {
}
