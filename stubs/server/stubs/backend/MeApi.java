package stubs.backend;

/** The backend stand-in's calls of the me area. */
class MeApi
{
    static void register(Backend b)
    {
    }
}
