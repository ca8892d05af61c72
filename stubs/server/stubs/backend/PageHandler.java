package stubs.backend;

/** Serves one web page as HTML. */
public interface PageHandler
{
    String handle(Call page) throws ApiError;
}
