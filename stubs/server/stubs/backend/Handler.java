package stubs.backend;

/** Part of the backend stand-in: answers one API type; the result becomes the answer's data. */
public interface Handler
{
    Object handle(Call call) throws ApiError;
}
