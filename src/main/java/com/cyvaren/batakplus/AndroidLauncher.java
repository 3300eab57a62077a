/*
 * Hosts the libGDX BatakGame view and serves as the game's Android bridge through GameView and
 * CardHandler. It covers Google Play Games and Facebook sign-in, leaderboard score bonuses, in-app
 * review, AdMob banner and interstitial ads with a Facebook Audience Network interstitial
 * fallback, and textures decoded from base64. onCreate has to run before anything else: it sets
 * preferences, builds the game (kept in the static loginHandler that sign-in results report to),
 * creates the sign-in clients and the root layout that the banner is added to later. Ad code
 * shares the active unit-id strings, which advance when a load fails, and the
 * interstitialDismissed and interstitialDisplayed flags, which decide when to switch networks and
 * when to stop showing interstitials.
 */
package com.cyvaren.batakplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyvaren.batakplus.device.DeviceInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AndroidLauncher extends AndroidApplication implements GameView, CardHandler {

	/**
	 * Request code for the leaderboards screen; onActivityResult clears the Google session when
	 * that screen returns result code 10001.
	 */
	private static final int REQUEST_LEADERBOARD = 9004;
	private static final int RC_SIGN_IN = 9001;
	private GoogleSignInClient googleSignInClient;
	private PlayersClient playersClient;
	private LeaderboardsClient leaderboardsClient;
	private SharedPreferences preferences;

	private CallbackManager facebookCallbackManager;

	private com.facebook.ads.InterstitialAd facebookInterstitialAd;
	private InterstitialAd interstitialAd;
	private AdView bannerAd;

	/**
	 * deviceId keeps this default only when the ANDROID_ID lookup in onCreate throws.
	 * bannerUnitId, interstitialUnitId and facebookPlacementId are the active ids that the failure
	 * listeners move forward; the numbered fields are the fixed candidates they are compared
	 * against with equals.
	 */
	private String deviceId = "com.cyvaren",
			bannerUnitId3 = "ADMOB_BANNER_UNIT_ID_3",
			bannerUnitId2 = "ADMOB_BANNER_UNIT_ID_2",
			bannerUnitId1 = "ADMOB_BANNER_UNIT_ID_1",
			bannerUnitId = "ADMOB_BANNER_UNIT_ID_1",
			interstitialUnitId3 = "ADMOB_INTERSTITIAL_UNIT_ID_3",
			interstitialUnitId2 = "ADMOB_INTERSTITIAL_UNIT_ID_2",
			interstitialUnitId1 = "ADMOB_INTERSTITIAL_UNIT_ID_1",
			interstitialUnitId = "ADMOB_INTERSTITIAL_UNIT_ID_1",
			spareAdUnitId = "ADMOB_SPARE_UNIT_ID",

			facebookPlacementId1 = "FACEBOOK_PLACEMENT_ID_1",
			facebookPlacementId2 = "FACEBOOK_PLACEMENT_ID_2",
			facebookPlacementId3 = "FACEBOOK_PLACEMENT_ID_3",
			facebookPlacementId = "FACEBOOK_PLACEMENT_ID_3";

	/**
	 * bannerVisible holds the last requested visibility so a banner that loads later can apply it.
	 * bannerShown means the current banner is already in the layout. Once both
	 * interstitialDismissed and interstitialDisplayed are true, showInterstitial does nothing.
	 */
	private boolean bannerVisible = false, interstitialDismissed = false, interstitialDisplayed = false, bannerShown = false;

	private ConstraintLayout rootLayout;
	/**
	 * Width 0 leaves the banner's width to the left and right constraints set in onAdLoaded; the
	 * height is fixed in onCreate from the screen height.
	 */
	private RelativeLayout.LayoutParams bannerLayoutParams;
	/**
	 * Static game instance set in onCreate; every sign-in path reports its result to it through
	 * login or signOut.
	 */
	private static BatakGame loginHandler;

	private ReviewManager reviewManager;

	/**
	 * Stores the leaderboards and players clients for the account; onBonus and showLeaderboards
	 * need leaderboardsClient. Then it asks for the current player asynchronously and logs in with
	 * the player id and display name, no email, and the user id the game already holds. On failure
	 * no login call is made, but both clients stay set.
	 */
	private void loadGoogleProfile(GoogleSignInAccount signedInAccount, final boolean autoSignIn){
		leaderboardsClient = Games.getLeaderboardsClient(this, signedInAccount);
		playersClient = Games.getPlayersClient(this, signedInAccount);
		playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
			@Override
			public void onComplete(@NonNull Task<Player> task) {
				if(task.isSuccessful()){
					loginHandler.login(BatakGame.AuthType.Google, autoSignIn, BatakGame.login.getUserId(), task.getResult().getPlayerId(), task.getResult().getDisplayName(), null);
				}else{
					task.getException();
				}
			}
		});
	}

	/**
	 * Nulls the Play Games clients so onBonus returns early, then signs the game out and refreshes
	 * its top-score button. Called when silent sign-in fails, after a Google sign-out, and on
	 * leaderboard result 10001.
	 */
	private void clearGoogleSession(){
		leaderboardsClient = null;
		playersClient = null;
		loginHandler.signOut();
		loginHandler.refreshTopScoreButton();
	}

	/**
	 * Tries to restore the last Google session without UI. On success it loads the profile with
	 * autoSignIn true; on failure it clears the session.
	 */
	private void silentGoogleSignIn(){
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
		GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(AndroidLauncher.this);
		GoogleSignIn.hasPermissions(signedInAccount, signInOptions.getScopeArray());
		googleSignInClient.silentSignIn().addOnCompleteListener(AndroidLauncher.this, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if(task.isSuccessful()){
					loadGoogleProfile(task.getResult(), true);
				}else{
					clearGoogleSession();
				}
			}
		});
	}

	private void logOutFacebook(){
		LoginManager.getInstance().logOut();
	}

	/**
	 * Does nothing if no Google account is cached. The listener is bound to this activity and
	 * clears the session whether or not the sign-out task succeeded.
	 */
	private void signOutGoogle(){
		if(!isSignedIn(BatakGame.AuthType.Google)){ return; }
		googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
		public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) { /* successfully signed out */ }
				else { /* signing out failed */ }
				clearGoogleSession();
			}
		});
	}

	/**
	 * The result arrives in onActivityResult under RC_SIGN_IN.
	 */
	private void startGoogleSignInIntent(){ startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);	}

	@Override
	public boolean isSignedIn(BatakGame.AuthType authType) {
		if(authType == BatakGame.AuthType.Facebook){
			AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
			return facebookAccessToken != null && !facebookAccessToken.isExpired();
		}else if(authType == BatakGame.AuthType.Google){
			return GoogleSignIn.getLastSignedInAccount(this) != null;
		}
		return false;
	}

	@Override
	public void signIn(BatakGame.AuthType authType){
		if(authType == BatakGame.AuthType.Select){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startGoogleSignInIntent();
				}
			});
		}else{
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
		}
	}

	@Override
	public void showInterstitial() {
		if(interstitialDismissed && interstitialDisplayed){ return; }
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(interstitialAd == null){
					interstitialAd = createGoogleInterstitial();
					return;
				}
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
					return;
				}
				// Fall back to the Facebook interstitial when the Google one is not ready
				if(facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()){
					facebookInterstitialAd.show();
				}
			}
		});
	}

	@Override
	public void signOut(BatakGame.AuthType authType){
		if(authType == BatakGame.AuthType.Facebook){
			logOutFacebook();
		}else if(authType == BatakGame.AuthType.Google && isSignedIn(BatakGame.AuthType.Google)){
			signOutGoogle();
		}
	}

	@Override
	public void showMessage(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AndroidLauncher.this).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	@Override
	public void autoSignIn(final BatakGame.AuthType authType) {
		if(authType == null){ return; }
		if(authType == BatakGame.AuthType.Facebook){
			final AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
			boolean isLoggedIn = facebookAccessToken != null && !facebookAccessToken.isExpired();
			if(isLoggedIn){
				fetchFacebookProfile(facebookAccessToken, true);
			}
		}else if(authType == BatakGame.AuthType.Google){
			silentGoogleSignIn();
		}
	}

	/**
	 * Launches the review flow only when the request task succeeds; a failed request is ignored.
	 * reviewManager is created at the end of onCreate.
	 */
	public void requestReviewFlow() {
		reviewManager.requestReviewFlow().addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(@NonNull com.google.android.play.core.tasks.Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					// We can get the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();
					reviewManager.launchReviewFlow(AndroidLauncher.this, reviewInfo).addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull com.google.android.play.core.tasks.Task<Void> task) {
							// Nothing to do once the review flow has finished.
						}
					});
				}
			}
		});
	}

	@Override
	public void onBack(){
		requestReviewFlow();
	}

	@Override
	public void setBannerVisible(final boolean visible) {
		bannerVisible = visible;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(bannerAd != null){
					bannerAd.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	@Override
	public void markNewsSeen() {
		// Writes the same eski_versiyon_status key that updateVersionStatus reads, so the true
		// value survives restarts.
		preferences.edit().putBoolean("eski_versiyon_status", true).apply();
	}

	@Override
	public void onRoundEnd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitialAd = createGoogleInterstitial();
			}
		});
	}


	@Override
	public void loadBanner() {
		if(bannerAd != null){ return; }

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bannerAd = new AdView(AndroidLauncher.this);
				bannerAd.setId(View.generateViewId());
				bannerAd.setAdUnitId(bannerUnitId);
				bannerAd.setAdSize(AdSize.BANNER);
				bannerAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						// bannerShown makes sure each banner view is added to the layout and
						// constrained only once.
						if(!bannerShown){
							bannerShown = true;
							// Constrained to the left, right and bottom of the root; the game view
							// fills the whole root, so the banner sits over its lower edge.
							rootLayout.addView(bannerAd, bannerLayoutParams);
							ConstraintSet set = new ConstraintSet();
							set.clone(rootLayout);
							set.connect(bannerAd.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
							set.connect(bannerAd.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
							set.connect(bannerAd.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
							set.applyTo(rootLayout);
							bannerAd.setBackgroundColor(Color.TRANSPARENT);
							// Reapplies the stored visibility, because the freshly added view
							// starts out visible.
							setBannerVisible(bannerVisible);
						}
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// Unit order is 1, 2, 3. After unit 3 fails there is no retry, and
						// bannerAd stays null, so a later loadBanner tries unit 3 again. The next
						// banner that loads is added to the layout again.
						rootLayout.removeView(bannerAd);
						bannerShown = false;
						bannerAd.destroy();
						bannerAd = null;
						// Retry with the next banner unit until the last one fails
						if(bannerUnitId.equals(bannerUnitId1)){
							bannerUnitId = bannerUnitId2;
						}else if(bannerUnitId.equals(bannerUnitId2)){
							bannerUnitId = bannerUnitId3;
						}else{
							return;
						}
						// bannerAd is now null, so this call passes the early-return check and
						// requests the next unit.
						loadBanner();
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdClicked() {
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdClosed() {
					}
				});
				AdRequest adRequest = new AdRequest.Builder().build();
				bannerAd.loadAd(adRequest);
			}
		});
	}

	@Override
	public Texture loadTexture(String base64) {
		// The Pixmap is disposed in finally because the texture has already uploaded its pixels.
		byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
		final Pixmap pix = new Pixmap(decodedString, 0, decodedString.length);
		try {
			Texture tex = new Texture(pix, true); // true for mipmapping
			tex.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Linear);
			return tex;
		} finally {
			pix.dispose();
		}
	}

	@Override
	public void onBonus(final int bonusScore) {
		// Only bonuses from 1 to 999 are applied, and only while Google Play Games is signed in.
		if (leaderboardsClient == null || bonusScore <= 0 || bonusScore >= 1000) { return; }

		// Reads the player's all-time public score on the best-score leaderboard and resubmits it
		// plus the bonus; for example, raw score 1200 and bonus 50 submits 1250.
		leaderboardsClient.loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_best_score), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
				.addOnSuccessListener(
						this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
							@Override
							public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
								// A player with no score on this leaderboard gets no bonus.
								if (leaderboardScoreAnnotatedData == null || leaderboardScoreAnnotatedData.get() == null) { return; }
								long rawScoreValue = leaderboardScoreAnnotatedData.get().getRawScore();
								leaderboardsClient.submitScore(getString(R.string.leaderboard_best_score), rawScoreValue + bonusScore);
							}
						}).addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) { }
				});
	}

	@Override
	public void showLeaderboards(){
		leaderboardsClient.getAllLeaderboardsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, REQUEST_LEADERBOARD);
					}
				})
				.addOnFailureListener(new OnFailureListener(){
					@Override
					public void onFailure(@NonNull Exception e) {
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String errorMessage;
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			if (result.isSuccess()) {
				loadGoogleProfile(result.getSignInAccount(), false);
			} else {
				errorMessage = result.getStatus().getStatusMessage();
				// Falls back to a generic string when the sign-in status has no message.
				if (errorMessage == null || errorMessage.isEmpty()) {
					errorMessage = getString(R.string.signin_other_error);
				}
				showMessage(null, errorMessage);
			}
		} else if(requestCode == REQUEST_LEADERBOARD){
			if(resultCode == 10001){
				clearGoogleSession();
			}
		}else {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds and starts loading a Facebook interstitial for the active placement. Placements are
	 * tried in the order 3, 2, 1 as each fails, and the ad is shown later by showInterstitial.
	 */
	private com.facebook.ads.InterstitialAd createFacebookInterstitial(){
		com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, facebookPlacementId);
		com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = fbInterstitialAd.buildLoadAdConfig().withAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
				// Once marked displayed, the Google failure and close listeners no longer create
				// Facebook ads.
				interstitialDisplayed = true;
				if(!interstitialDismissed){
					// Preloads a Google ad only if no Google interstitial has been closed yet.
					interstitialAd = createGoogleInterstitial();
				}
			}

			@Override
			public void onInterstitialDismissed(com.facebook.ads.Ad ad) {}

			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				// Try the next placement; after the last one go back to Google
				if(facebookPlacementId.equals(facebookPlacementId3)){
					facebookPlacementId = facebookPlacementId2;
				}else if(facebookPlacementId.equals(facebookPlacementId2)){
					facebookPlacementId = facebookPlacementId1;
				}else{
					// When placement 1 fails, it marks displayed to stop further Facebook
					// attempts, resets to Google unit 1 and reloads a Google ad.
					interstitialDismissed = false;
					interstitialDisplayed = true;
					interstitialUnitId = interstitialUnitId1;
					interstitialAd = createGoogleInterstitial();
					return;
				}
				facebookInterstitialAd = createFacebookInterstitial();
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {}

			@Override
			public void onLoggingImpression(com.facebook.ads.Ad ad) {}
		}).build();
		fbInterstitialAd.loadAd(interstitialLoadAdConfig);
		return fbInterstitialAd;
	}

	/**
	 * Returns an interstitial that is already loading on the active unit. Units are tried 1, 2, 3
	 * as each load fails, each retry replacing interstitialAd. After unit 3 fails, it moves to
	 * Facebook placement 3, but only if no Facebook ad has been displayed.
	 */
	private InterstitialAd createGoogleInterstitial(){
		InterstitialAd googleInterstitial = new InterstitialAd(AndroidLauncher.this);
		googleInterstitial.setAdUnitId(interstitialUnitId);
		googleInterstitial.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {}

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				super.onAdFailedToLoad(adError);
				// Try the next ad unit; after the last one switch to Facebook
				if(interstitialUnitId.equals(interstitialUnitId1)){
					interstitialUnitId = interstitialUnitId2;
				}else if(interstitialUnitId.equals(interstitialUnitId2)){
					interstitialUnitId = interstitialUnitId3;
				}else{
					facebookPlacementId = facebookPlacementId3;
					if(!interstitialDisplayed){
						facebookInterstitialAd = createFacebookInterstitial();
					}
					return;
				}
				interstitialAd = createGoogleInterstitial();
			}

			@Override
			public void onAdOpened() {}

			@Override
			public void onAdClicked() {}

			@Override
			public void onAdLeftApplication() {}

			@Override
			public void onAdClosed() {
				// Marks the Google ad closed and, if Facebook has not displayed yet, preloads a
				// Facebook ad as the next fallback.
				interstitialDismissed = true;
				if(!interstitialDisplayed){
					facebookInterstitialAd = createFacebookInterstitial();
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		googleInterstitial.loadAd(adRequest);
		return googleInterstitial;
	}

	/**
	 * True when the first install time equals the last update time, meaning the app has never been
	 * updated. It stays true if the package lookup fails.
	 */
	private boolean isFreshInstall(Context context){
		boolean freshInstall = true;
		try{
			freshInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return freshInstall;
	}

	/**
	 * Makes an asynchronous Graph "me" request for id, name and email, then logs the game in with
	 * no game user id. A null response, a missing token user id, or any missing field logs
	 * Facebook out instead; for example, email is missing when that permission was not granted, so
	 * getString throws.
	 */
	private void fetchFacebookProfile(final AccessToken accessToken, final boolean autoSignIn) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
				if(accessToken != null && accessToken.getUserId() != null && jsonObject != null){
					try {
						String fbUserId = jsonObject.getString("id");
						String fbName = jsonObject.getString("name");
						String fbEmail = jsonObject.getString("email");
						loginHandler.login(BatakGame.AuthType.Facebook, autoSignIn, null, fbUserId, fbName, fbEmail);
					}catch(Exception e){
						e.printStackTrace();
						logOutFacebook();
					}
				}else{
					logOutFacebook();
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Keeps the stored eski_versiyon_status value, or defaults it to the fresh-install result and
	 * persists that default. So an updated install without the key gets false and a new install
	 * gets true. It also persists the defaults for eski_versiyon (29) and is_native when they are
	 * absent. The result is passed to the BatakGame constructor.
	 */
	private boolean updateVersionStatus(Context context){
		boolean freshInstall = isFreshInstall(context);
		boolean versionStatus = preferences.getBoolean("eski_versiyon_status", freshInstall);
		preferences.edit().putBoolean("eski_versiyon_status", versionStatus).apply();
		preferences.edit().putInt("eski_versiyon", preferences.getInt("eski_versiyon", 29)).apply();
		preferences.edit().putBoolean("is_native", preferences.getBoolean("is_native", freshInstall)).apply();
		return versionStatus;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudienceNetworkAds.initialize(this);
		MobileAds.initialize(AndroidLauncher.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		// Banner height is 7.7% of the screen height; on a 1920 px tall screen, (int)(1920 *
		// 0.077) gives 147 px.
		bannerLayoutParams = new RelativeLayout.LayoutParams(0, (int)(height * 0.077f));

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		try {
			// Any exception leaves deviceId at its default.
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.cyvaren.batakplus", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		initialize(loginHandler = new BatakGame(
				new DeviceInfo(
						"com.cyvaren.batakplus",
						deviceId,
						android.os.Build.MODEL,
						String.valueOf(29),
						Application.ApplicationType.Android.name(),
						String.valueOf(android.os.Build.VERSION.SDK_INT),
						android.os.Build.DEVICE),
				this,
				this,
				true,
				updateVersionStatus(this)),
				config);

		googleSignInClient = GoogleSignIn.getClient(AndroidLauncher.this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
		facebookCallbackManager = CallbackManager.Factory.create();

		// Receives Facebook login results forwarded by onActivityResult; cancel and error are
		// ignored.
		LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				boolean isLoggedIn = (accessToken != null && !accessToken.isExpired());
				if(isLoggedIn){
					fetchFacebookProfile(accessToken, false);
				}
			}

			@Override
			public void onCancel() { }

			@Override
			public void onError(FacebookException exception) { }
		});

		rootLayout = new ConstraintLayout(AndroidLauncher.this);

		View gameView = initializeForView(loginHandler, config);
		// ConstraintSet links views by id, and generateViewId needs API 17 or later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			gameView.setId(View.generateViewId());
		}
		rootLayout.addView(gameView);
		ConstraintSet set = new ConstraintSet();
		set.clone(rootLayout);
		set.connect(gameView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
		set.connect(gameView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
		set.connect(gameView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
		set.connect(gameView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
		set.applyTo(rootLayout);
		setContentView(rootLayout);

		reviewManager = ReviewManagerFactory.create(this);
	}
}
