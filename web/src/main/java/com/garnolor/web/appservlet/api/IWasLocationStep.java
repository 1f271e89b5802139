package com.garnolor.web.appservlet.api;

/**
 * Teoreticky vzato kazda cast URL je IStep, tj. cast adresarove struktury resources oddelena znakem '/'.
 * Kazdy URL zacina context root, po kterem je uvedena cast URL.
 * <br>
 * Pokud je definovano, ze vysledkem kroku je nejaky resource, pak se ten pouzije jako root 
 * pro nasledujici kroky.
 */
public interface IWasLocationStep<C extends IWasContext> {
	/**
	 * 
	 * @param inputFromInnerStep input from inner resource
	 * @param label this string is used to identify this step inside application. It is displayed inside breadcrumbs navigation
	 * @param request request context
	 * @return result of the step, used as input to the next step
	 * @throws Exception
	 */
	StepResult makeStep(Object inputFromInnerStep, String label, IWasRequest<C> request) throws Exception;
	/**
	 * 
	 * @return true if step needs a parameter to identify step
	 */
	boolean hasParameter();
	/**
	 * 
	 * @return resource class or null. If null, then step does not allow to go deeper to normal resources.
	 */
	Class<? extends IWasResource<C>> getStepResultResource();
	/**
	 * 
	 * @return list of bindings from strings to pages or null
	 */
	Iterable<StepBinding> getBindings();
}
