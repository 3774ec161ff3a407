package server;

/**
 * Replaces: nothing of the app; part of the replacement of the app's backend (not available).
 * A refused request: the HTTP status and the error body the app reads. The app parses every
 * non-2xx body as ErrorResponse {message, code} (BaseObserver.getErrorMessage/getErrorCode,
 * CardTransferPresenter); code is a String there (compared with "005", "051"). The body also
 * carries success=false, the flag of the app's BaseModel.
 */
public class ApiError extends Exception {

    final int status;
    final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError badRequest(String code, String message) {
        return new ApiError(400, code, message);
    }

    static ApiError notFound(String code, String message) {
        return new ApiError(404, code, message);
    }
}
