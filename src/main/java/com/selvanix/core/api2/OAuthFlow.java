/*
 * Extends the Google OAuth client's AuthorizationCodeFlow with two calls: deleting a user's stored
 * credential and building a refresh request for a given refresh token. The builder fixes the
 * authorization server URL to an empty string and returns an OAuthFlow from build, so setup goes
 * through OAuthFlowBuilder.
 */
package com.selvanix.core.api2;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.RefreshTokenRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

/**
 * OAuth 凭证流程：凭证由 CredentialStore(TokenManager) 保存，刷新走 token 地址
 */
public class OAuthFlow extends AuthorizationCodeFlow {

	protected OAuthFlow(OAuthFlowBuilder builder) {
		super(builder);
	}

	public void deleteCredential(String userId, Credential credential) throws IOException {
		// Needs a CredentialStore set on the builder; without one, getCredentialStore() returns
		// null.
		getCredentialStore().delete(userId, credential);
	}

	public RefreshTokenRequest refreshTokenRequest(String refreshToken) {
		// Only builds the request, reusing the flow's transport, JSON factory, token URL, client
		// authentication and initializer. The caller runs execute().
		return new RefreshTokenRequest(getTransport(), getJsonFactory(),
				new GenericUrl(getTokenServerEncodedUrl()), refreshToken)
				.setClientAuthentication(getClientAuthentication())
				.setRequestInitializer(getRequestInitializer());
	}

	public static class OAuthFlowBuilder extends AuthorizationCodeFlow.Builder {

		/**
		 * 登录由网页完成，不使用授权码地址
		 */
		public OAuthFlowBuilder(Credential.AccessMethod method, HttpTransport transport, JsonFactory jsonFactory,
				GenericUrl tokenServerUrl, HttpExecuteInterceptor clientAuthentication, String clientId) {
			super(method, transport, jsonFactory, tokenServerUrl, clientAuthentication, clientId, "");
		}

		@Override
		public OAuthFlowBuilder setCredentialStore(CredentialStore credentialStore) {
			// Narrows the return type so chained builder calls keep OAuthFlowBuilder. super
			// returns this same builder, so the cast holds.
			return (OAuthFlowBuilder) super.setCredentialStore(credentialStore);
		}

		@Override
		public OAuthFlow build() {
			return new OAuthFlow(this);
		}
	}
}
