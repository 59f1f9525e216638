package edu.belvaren.jdbv.imports;

/**
 * Thrown by an ImportDefinition when a schema cannot be imported. Its message is shown to the
 * user.
 *
 **/
public class ImportException extends Exception {

	public ImportException(String message) {
		super(message);
	}


	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}

}
