package stubs.backend;

/** The backend stand-in's calls of the shop area. */
class ShopApi
{
    static void register(Backend b)
    {
    }
}
