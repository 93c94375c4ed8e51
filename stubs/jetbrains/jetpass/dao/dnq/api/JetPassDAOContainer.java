// Stand-in for the host platform's DAO container: the DAOs this module asks for.
package jetbrains.jetpass.dao.dnq.api;

import jetbrains.jetpass.dao.dnq.api.authority.module.JetPassAuthModuleDAO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("daoContainer")
public class JetPassDAOContainer {
    @Autowired
    private JetPassAuthModuleDAO jetPassAuthModuleDAO;
    @Autowired
    private JetPassUserDAO jetPassUserDAO;

    public JetPassAuthModuleDAO getJetPassAuthModuleDAO() {
        return jetPassAuthModuleDAO;
    }

    public JetPassUserDAO getJetPassUserDAO() {
        return jetPassUserDAO;
    }
}
