// Stand-in for the ezy.boost.update library, written for this app (not the library's code).
package ezy.boost.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
