package com.cyvaren.batakplus;

import com.cyvaren.batakplus.BatakGame.AuthType;

/**
 * isSignedIn is a query; the other methods start, resume or end a sign-in for BatakGame.AuthType.
 */
public interface CardHandler {
	boolean isSignedIn(AuthType authType);
	
	void autoSignIn(AuthType authType);

	void signIn(AuthType authType);

	void signOut(AuthType authType);
}
