// Stand-in for a piece of Google's sign-in library that zbw names.
package com.google.android.gms.auth.api.signin.internal;

final class zbv {
}
