package stubs.backend;

/** The backend stand-in's calls of the orders area. */
class OrdersApi
{
    static void register(Backend b)
    {
    }
}
