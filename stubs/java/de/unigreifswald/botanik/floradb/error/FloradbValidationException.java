/*
 * Stand-in for the floradb backend (not available): an object the backend's bean validation
 * refuses, with the violated constraints.
 */
package de.unigreifswald.botanik.floradb.error;

import java.util.Set;

import javax.validation.ConstraintViolation;

public class FloradbValidationException extends RuntimeException {

	private final Set<ConstraintViolation<? extends Object>> constraintViolations;

	public FloradbValidationException(Set<ConstraintViolation<? extends Object>> constraintViolations) {
		super(constraintViolations.toString());
		this.constraintViolations = constraintViolations;
	}

	public Set<ConstraintViolation<? extends Object>> getConstraintViolations() {
		return constraintViolations;
	}
}
