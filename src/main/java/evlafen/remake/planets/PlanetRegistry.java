/*
 * Builds menuItems from one instance of each body class, in display order. fromPlanet copies every
 * BasePlanet getter into a SpaceEngine.MenuItem. menuItems is null until init runs, so init must
 * come before any read.
 */
package evlafen.remake.planets;

import evlafen.remake.SpaceEngine;

public class PlanetRegistry {
    public static SpaceEngine.MenuItem[] menuItems;

    // Преобразует описание планеты в пункт меню
    private static SpaceEngine.MenuItem fromPlanet(BasePlanet p) {
        // Arguments are passed by position, so their order must match the MenuItem constructor;
        // swapping two values of the same type would compile without error.
        return new SpaceEngine.MenuItem(
                p.getName(), p.getGuiTex(), p.getPlanetTex(),
                p.getRadius(), p.getMass(), p.getTilt(),
                p.getRotationPeriod(), p.getTemperature(),
                p.getUvMap(), p.getType(), p.isRigid()
        );
    }

    /**
     * Each call creates new body instances and a new array, replacing the previous one.
     */
    public static void init() {
        // Пункты меню в порядке отображения
        menuItems = new SpaceEngine.MenuItem[]{
                fromPlanet(new Sun()),
                fromPlanet(new Stephenson2_18()),
                fromPlanet(new Mercury()),
                fromPlanet(new Venus()),
                fromPlanet(new Earth()),
                fromPlanet(new Moon()),
                fromPlanet(new Jupiter()),
                fromPlanet(new Saturn()),
                fromPlanet(new Uranus()),
                fromPlanet(new Titan()),
                fromPlanet(new Enceladus()),
                fromPlanet(new M82X1()),
                fromPlanet(new M15()),
                fromPlanet(new SagittariusA()),
                fromPlanet(new M87()),
                fromPlanet(new Ton618()),
                fromPlanet(new PhoenixA())
        };
    }
}
