// Stand-in for the host platform's external password auth module API.
package jetbrains.jetpass.api.authority.module;

public interface ExternalPasswordAuthModule extends AuthModule {
    String getServerUrl();

    String getChangePasswordUri();

    String getKeyStore();
}
