package jetbrains.jetpass.auth.module.jba.rest.client.api;

import jetbrains.jetpass.api.authority.module.ExternalPasswordAuthModule;

/**
 * Adds only the registration flag to the external password module contract.
 */
public interface JBAAuthModule extends ExternalPasswordAuthModule {
    /**
     * Null when the flag is not given, so an update leaves the stored flag as it is.
     */
    Boolean isRegistrationEnabled();
}
