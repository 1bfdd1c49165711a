package app.spectrum.com.model;

/**
 * What message.DataMessagetoServer hands back: whether the server answered "success" or "nodata",
 * and its response.
 */
public class communicationsend {
    private boolean success;
    private String response;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
