// Stand-in for the host platform's auth module API.
package jetbrains.jetpass.api.authority.module;

public interface AuthModule {
    String getName();
}
