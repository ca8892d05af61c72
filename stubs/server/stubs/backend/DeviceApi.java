package stubs.backend;

/** The backend stand-in's calls of the device area. */
class DeviceApi
{
    static void register(Backend b)
    {
    }
}
