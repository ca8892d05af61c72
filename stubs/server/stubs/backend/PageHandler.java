package stubs.backend;

/** Part of the backend stand-in: serves one web page as HTML. */
public interface PageHandler
{
    String handle(Call page) throws ApiError;
}
