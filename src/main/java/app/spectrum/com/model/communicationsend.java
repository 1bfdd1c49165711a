package app.spectrum.com.model;

/**
 * What message.DataMessagetoServer hands back; the caller reads nothing from it.
 */
public class communicationsend {
}
