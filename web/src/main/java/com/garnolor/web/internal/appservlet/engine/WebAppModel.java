/*
 * Builds the routing model from a ConfigBean. Every resource step gets an entry, every step is
 * attached to the resources its bindings name, and the context factory, global forwards and root
 * resource are then resolved. A missing or duplicate setting aborts construction with an
 * exception. Afterwards the public methods only look things up: resource entries by concrete
 * class, substeps and forwards by name, and global forwards. ExecutionWorker uses these lookups to
 * walk a request path.
 */
package com.garnolor.web.internal.appservlet.engine;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasContextFactory;
import com.garnolor.web.appservlet.api.IWasLocationStep;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.StepBinding;
import com.garnolor.web.internal.appservlet.beans.ActionForwardBean;
import com.garnolor.web.internal.appservlet.beans.ConfigBean;
import com.garnolor.web.internal.appservlet.beans.StepBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class WebAppModel<C extends IWasContext> {
    /**
     * Keyed by the concrete class of each registered resource, so bindings and step results must
     * name that exact class.
     */
    private Map<Class<? extends IWasResource>, ResourceEntry<C>> resources = new HashMap<Class<? extends IWasResource>, WebAppModel.ResourceEntry<C>>();
    private Map<String, ActionForward> globalForwards = new HashMap<String, ActionForward>();
    private ResourceEntry<C> rootResource;
    private IWasContextFactory<C> contextFactory;



    public static final String DQIT_MODEL_INIT_CTX_NAME = "context";

    public WebAppModel(ConfigBean bean, ServletContext ctx) throws Exception {

        AssertUtil.assertNotNull(bean.getRootResource(), "no root resource defined!");

        // ** prepare model
        for (StepBean stepBean : bean.getStepRegistry()) {
            // All resources are registered in this first pass, so the wiring pass below can bind a
            // step to a resource listed later in the array.
            checkAndRegisterStep(stepBean);
        }

        // ** setup model

        // STEP 1:
        //	for each registered step
        for (StepBean stepBean : bean.getStepRegistry()) {

            IWasLocationStep<C> step = (IWasLocationStep<C>) stepBean.getStep();

            // STEP 2:
            // attach it to each resource named by its bindings
            wireUpStep(step);

        }



        // The factory is checked only after the steps are wired, and it is initialised with the
        // servlet context before the forwards and the root are set up.
        AssertUtil.assertNotNull(bean.getContextFactory(), "no context factory specified!");

        this.contextFactory = (IWasContextFactory<C>) bean.getContextFactory();
        this.contextFactory.init(ctx);

        setupGlobalForwards(bean.getGlobalForwards());

        setupRootResource(bean.getRootResource());
    }

    public IWasContextFactory<C> getContextFactory() {
        return this.contextFactory;
    }

    private void setupRootResource(String resourceClassName) {
        Class<IWasResource> resourceClass;
        try {
            // Any failure to load the class is reported as an IllegalStateException that names it.
            resourceClass = (Class<IWasResource>) Class.forName(resourceClassName);
        } catch (Throwable t) {
            throw new IllegalStateException("Failed to locate root resource class '" + resourceClassName + "'");
        }

        this.rootResource = resources.get(resourceClass);

        // A loadable class is not enough: the root must also be registered as a resource in the
        // step registry.
        if (this.rootResource == null) {
            throw new IllegalStateException("Root resource class '" + resourceClassName + "' not configured among steps");
        }

    }

    private void wireUpStep(IWasLocationStep<C> step) {
        // Null bindings are allowed: such a step, like the root resource, is attached nowhere.
        if (step.getBindings() == null) {
            return;
        }
        for (StepBinding binding : step.getBindings()) {

            Class<? extends IWasResource<?>> clazz = binding.getResource();

            // A binding may only name a registered resource. Its name becomes the path segment
            // under which ExecutionWorker finds the step, and a name used twice on one resource
            // aborts construction.
            ResourceEntry<C> re = resources.get(clazz);
            if (re == null) {
                throw new IllegalStateException("Resource " + clazz.getName() + " referenced by " + step.getClass().getName() + " not found");
            }

            re.addSubstep(binding.getName(), step);

        }
    }

    private void checkAndRegisterStep(StepBean stepBean) {
        IWasLocationStep<C> step = (IWasLocationStep<C>) stepBean.getStep();

        AssertUtil.assertNotNull(step, "no step given in a stepRegistry item");

        String className = step.getClass().getName();

        if (step instanceof IWasResource<?>) {
            // A resource is its own step target, so walking to it lands on its own entry.
            AssertUtil.assertEquals(step.getClass(), step.getStepResultResource(), "A resource " + className + " must return its class as the step result");

            IWasResource<C> res = (IWasResource<C>)  step;
            ResourceEntry<C> re = new ResourceEntry<C>(res);
            Object old = resources.put(res.getClass(), re);
            // Registering the same class twice aborts construction.
            if (old != null) {
                throw new IllegalStateException("Resource " + className + " registred multiple times");
            }

            setupForwards(stepBean, re);

        } else {

            // Only resources may own forwards, because forwards are looked up on resource entries.
            if (stepBean.getForwards().length > 0) {
                throw new IllegalStateException("Non-resource step " + className + " cannot define forwards");
            }
        }
    }
    private void setupForwards(StepBean stepBean, ResourceEntry<C> re) {
        String className = re.getResource().getClass().getName();
        // Each forward needs a name and a path, and addForward rejects a name already used on this
        // resource.
        for (ActionForwardBean fwBean : stepBean.getForwards()) {
            AssertUtil.assertNotNull(fwBean.getName(), "No name fiven on a forward of " + className );
            AssertUtil.assertNotNull(fwBean.getPath(), "No path fiven on a forward of " + className);
            re.addForward(fwBean.getName(), fwBean.createActionForward());
        }
    }

    private void setupGlobalForwards(ActionForwardBean[] beans) {
        for (ActionForwardBean fwBean : beans) {
            AssertUtil.assertNotNull(fwBean.getName(), "No name fiven on a global forward"  );
            AssertUtil.assertNotNull(fwBean.getPath(), "No path fiven on a forward '" + fwBean.getName() + "'");
            // Global names must be unique, and a resource forward of the same name shadows the
            // global one at lookup time.
            Object old = globalForwards.put(fwBean.getName(), fwBean.createActionForward());
            if (old != null) {
                throw new IllegalStateException("Multiple global forwards registered with name '" + fwBean.getName() + "'");
            }
        }
    }



    /**
     * Returns null for a class that is not registered.
     */
    public IWasResource<C> getResource(Class<IWasResource<?>> clazz) {
        ResourceEntry<C> ent = getResourceEntry(clazz);
        if (ent == null)
            return null;

        return ent.getResource();
    }


    public WebAppModel.ResourceEntry<C> getResourceEntry(Class<? extends IWasResource<?>> clazz) {
        return resources.get(clazz);
    }


    /**
     * Per-resource node holding the resource, its substeps by segment name and its local forwards.
     * Its constructor and mutators are private, so only WebAppModel fills it and other callers get
     * lookups only.
     */
    public static class ResourceEntry<C extends IWasContext> {
        private IWasResource<C> resource;
        private Map<String, IWasLocationStep<C>> substeps = new HashMap<String, IWasLocationStep<C>>();
        private Map<String, ActionForward> forwards = new HashMap<String, ActionForward>(); 

        private ResourceEntry(IWasResource<C> resource) {
            this.resource = resource;
        }
        public IWasResource<C> getResource() {
            return resource;
        }
        public ActionForward getForward(String name) {
            return forwards.get(name);
        }

        public IWasLocationStep<C> getSubstep(String name) {
            return substeps.get(name);
        }

        private void addSubstep(String name, IWasLocationStep<C> step) {
            // The step is stored before the check, but the thrown exception aborts the whole model
            // build.
            IWasLocationStep<?> old = substeps.put(name, step);
            if (old != null) {
                throw new IllegalStateException("Multiple substeps with name='" + name + "' for " + resource.getClass().getName());
            }
        }

        private void addForward(String name, ActionForward step) {
            ActionForward old = forwards.put(name, step);
            if (old != null) {
                throw new IllegalStateException("Multiple forwards with name='" + name + "' for " + resource.getClass().getName());
            }
        }
    }

    public ResourceEntry<C> getRootResource() {
        return rootResource;
    }

    public ActionForward getGlobalForward(String name) {
        return globalForwards.get(name);
    }


}
