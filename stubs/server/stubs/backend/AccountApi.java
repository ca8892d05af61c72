package stubs.backend;

/** The backend stand-in's calls of the account area. */
class AccountApi
{
    static void register(Backend b)
    {
    }
}
