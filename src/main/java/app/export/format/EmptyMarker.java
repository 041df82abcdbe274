/*
 * Declares no fields or methods, so its instances carry no state.
 */
package app.export.format;

public class EmptyMarker {

}
