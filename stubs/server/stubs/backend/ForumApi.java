package stubs.backend;

/** The backend stand-in's calls of the forum area. */
class ForumApi
{
    static void register(Backend b)
    {
    }
}
