/*
 * Lazily builds a shared, static registry of component wizards from the componentWizardFactory
 * extension point under the ID prefix. On the first call, the synchronized accessor creates one
 * IComponentWizard for each configuration element from its "class" attribute and stores it under
 * the element's "id" attribute. A flag marks the load as done, so later calls skip the registry
 * and return the same cached map.
 */
package com.ti.dvt.gsb.wizard;

import com.ti.dvt.gsb.GsbPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Collects the {@link IComponentWizard} implementations contributed through
 * the componentWizardFactory extension point.
 */
public class ComponentWizardManager {

    /**
     * Prefix of the componentWizardFactory extension point id.
     */
    public static String ID = "com.ti.dvt.gsb";

    /**
     * A flag telling whether the extensions have already been read.
     */
    private static boolean extensionsRead = false;

    /**
     * Map from component id to {@link IComponentWizard}.
     */
    private static Map<String, IComponentWizard> componentWizardFactoryExtensions =
        new HashMap<String, IComponentWizard>();

    /**
     * Map from {@link Class} to {@link IComponentWizard}
     */
    @SuppressWarnings("unchecked")
    private static Map<Class, IComponentWizard> component2ComponentWizardMap =
        new HashMap<Class, IComponentWizard>();

    /**
     * @return map from component id to {@link IComponentWizard}.
     */
    public synchronized static Map<String, IComponentWizard>
        componentWizardFactoryExtensions() {
        // The flag is checked and set inside the synchronized method, so concurrent first callers
        // cannot both scan the registry.
        if (!extensionsRead) {
            IExtensionRegistry registry = Platform.getExtensionRegistry();
            IExtensionPoint extPoint =
                registry.getExtensionPoint(ID + "." + "componentWizardFactory");

            // If the extension point is not registered, the map stays empty but is still marked as
            // read.
            if (extPoint != null) {

                // Processing all extenders.
                IExtension[] extensions = extPoint.getExtensions();
                for (int i = 0; i < extensions.length; i++) {
                    IExtension extension = extensions[i];
                    // Get all delegate extensions.
                    IConfigurationElement[] elements =
                        extension.getConfigurationElements();
                    // Processing all delegates.
                    for (int j = 0; j < elements.length; j++) {
                        IConfigurationElement delegateElement = elements[j];
                        String id = delegateElement.getAttribute("id");
                        try {
                            // A duplicate id only prints a warning; the later contribution's put
                            // below replaces the earlier wizard.
                            if (componentWizardFactoryExtensions
                                .containsKey(id)) {
                                System.out
                                    .println("Warning duplicated IViewFactory with id "
                                        + id + ".");
                            }
                            // The cast requires each contributed "class" to implement
                            // IComponentWizard.
                            IComponentWizard wizard =
                                (IComponentWizard) delegateElement
                                    .createExecutableExtension("class");
                            componentWizardFactoryExtensions.put(id, wizard);
                        } catch (CoreException e) {
                            // A CoreException while creating the wizard is logged and only that
                            // element is skipped; the loop goes on to the remaining elements.
                            GsbPlugin.getDefault().logThrow(Status.OK, "Fail in making the wizard " + id + ": " + e.toString(), e);
                        }
                    }
                }
            }

            // This is set even when elements failed, so failed contributions are never retried in
            // this run.
            extensionsRead = true;
        }
        // The field itself is returned, so all callers share one map instance.
        return componentWizardFactoryExtensions;
    }

}
