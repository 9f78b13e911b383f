#!/usr/bin/env bash
# Builds the project and starts the Eclipse 4.31 IDE workbench with the project's bundles on the
# current DISPLAY (GUIDE.md, "Start"). The runtime is fetched from Maven Central once into
# run/target/plugins (run/pom.xml); the workspace is run/target/workspace. Arguments are passed on
# to Eclipse.
set -euo pipefail
RUN="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$RUN")"
T="$RUN/target"

(cd "$ROOT" && mvn -q -B -DskipTests package)

if [ ! -f "$T/plugins/.done" ] || [ "$RUN/pom.xml" -nt "$T/plugins/.done" ]; then
	rm -rf "$T/plugins" "$T/wrapped"
	mvn -q -B -f "$RUN/pom.xml" dependency:copy-dependencies
	touch "$T/plugins/.done"
fi

# wrap <name> <version> <imports> <jar>...: one bundle holding the plain jars on its Bundle-ClassPath
# and exporting every package they hold (org.w3c.css.sac* at 1.3.0, as org.eclipse.e4.ui.css asks).
wrap() {
	local name=$1 version=$2 imports=$3; shift 3
	local out="$T/wrapped/$name-$version.jar" dir="$T/wrapped/$name"
	[ -f "$out" ] && return
	rm -rf "$dir" && mkdir -p "$dir"
	cp "$@" "$dir/"
	local cp pkgs
	cp=$(cd "$dir" && ls *.jar | paste -sd, | sed 's/,/,\n /g')
	pkgs=$(for j in "$dir"/*.jar; do jar tf "$j"; done | grep '\.class$' | sed 's|/[^/]*$||' | sort -u \
		| tr / . | sed -E 's/^(org\.w3c\.css\.sac.*)$/\1;version="1.3.0"/' | paste -sd, | sed 's/,/,\n /g')
	{
		echo "Manifest-Version: 1.0"
		echo "Bundle-ManifestVersion: 2"
		echo "Bundle-SymbolicName: $name"
		echo "Bundle-Version: $version"
		echo "Bundle-ClassPath: $cp"
		echo "Export-Package: $pkgs"
		echo "$imports"
	} > "$dir/MANIFEST.MF"
	(cd "$dir" && jar cfm "$out" MANIFEST.MF *.jar)
}
P="$T/plugins"
wrap org.apache.batik.css 1.17.0 "DynamicImport-Package: *" "$P"/batik-*.jar "$P"/xmlgraphics-commons-*.jar \
	"$P"/xml-apis-ext-*.jar "$P"/commons-logging-*.jar
# jxpath without its servlet, jsp, jdom and beanutils imports, which nothing serves
wrap org.apache.commons.jxpath 1.3.0 "Import-Package: javax.xml.parsers,javax.xml.transform,
 javax.xml.transform.dom,org.w3c.dom" "$P"/commons-jxpath-*.jar

# config.ini: every runtime bundle, then the project's bundles as their target/classes folders
bundles=""
for j in "$P"/*.jar "$T"/wrapped/*.jar; do
	case "$(basename "$j")" in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*|batik-*|xmlgraphics-commons-*|xml-apis-ext-*|commons-logging-*|commons-jxpath-*|animal-sniffer-*) continue ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
		org.eclipse.core.runtime-*) s="@start" ;;
		*) s="" ;;
	esac
	bundles="$bundles,reference:file:$j$s"
done
for m in $(sed -n 's|.*<module>\(.*\)</module>.*|\1|p' "$ROOT/pom.xml"); do
	bundles="$bundles,reference:file:$ROOT/$m/target/classes/"
done
# a fresh configuration area each start: the extension registry would otherwise keep the
# plugin.xml contents of the bundle folders as they were at an earlier start
rm -rf "$T/configuration" && mkdir -p "$T/configuration"
cat > "$T/configuration/config.ini" <<EOF
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
EOF

# Equinox's launcher runs the framework of org.eclipse.osgi and stops it when the workbench exits, so
# that the plug-ins save their state (org.eclipse.osgi's own main() leaves it running).
cd "$T"
exec java -Dosgi.framework="file:$(ls "$P"/org.eclipse.osgi-*.jar)" -jar "$(ls "$P"/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$T/configuration" -data "$T/workspace" -consoleLog "$@"
