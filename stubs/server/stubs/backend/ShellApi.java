package stubs.backend;

/** The backend stand-in's calls of the shell area. */
class ShellApi
{
    static void register(Backend b)
    {
    }
}
