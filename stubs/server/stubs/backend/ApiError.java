/*
 * Carries the numeric code that Backend.api puts beside the message.
 */
package stubs.backend;

/** Part of the backend stand-in: a refused call, answered as {"code":code,"msg":msg}. */
public class ApiError extends Exception
{
    public final int code;

    public ApiError(int code, String msg)
    {
        super(msg);
        this.code = code;
    }
}
