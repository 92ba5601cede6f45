/*
 * Gives one database a set of DAOs that share it, one for each entity type. The constructor copies
 * each DAO's configuration out of a shared map and gives every copy an identity scope of the
 * requested type, except that email rows always get none. It then builds each DAO on its copy,
 * with this session as owner, and registers the DAO under its entity class. Callers reach a DAO
 * through its getter or through the base session's class-keyed methods. clear empties the cached
 * entities of all fourteen configs.
 */
package com.selnetor.scrm.engine;

import com.selnetor.scrm.engine.db.AppMsgEntity;
import com.selnetor.scrm.engine.db.Area;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.ContactEntity;
import com.selnetor.scrm.engine.db.Country;
import com.selnetor.scrm.engine.db.Department;
import com.selnetor.scrm.engine.db.MsgEntity;
import com.selnetor.scrm.engine.db.OffenContact;
import com.selnetor.scrm.engine.db.Position;
import com.selnetor.scrm.engine.db.RoleEntity;
import com.selnetor.scrm.engine.db.RoleGroupEntity;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailContact;
import com.selnetor.scrm.ui.email.entity.EmailId;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO instances of all entities sharing one database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the shared configurations. Each copy carries the identity scope set
     * up in the constructor, so entity caches are kept per session.
     */
    private final DaoConfig appMsgEntityDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactEntityDaoConfig;
    private final DaoConfig countryDaoConfig;
    private final DaoConfig departmentDaoConfig;
    private final DaoConfig msgEntityDaoConfig;
    private final DaoConfig offenContactDaoConfig;
    private final DaoConfig positionDaoConfig;
    private final DaoConfig roleEntityDaoConfig;
    private final DaoConfig roleGroupEntityDaoConfig;
    private final DaoConfig emailDaoConfig;
    private final DaoConfig emailContactDaoConfig;
    private final DaoConfig emailIdDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and handed out unchanged by the getters
     * for the life of the session.
     */
    private final AppMsgEntityDao appMsgEntityDao;
    private final AreaDao areaDao;
    private final ContactDao contactDao;
    private final ContactEntityDao contactEntityDao;
    private final CountryDao countryDao;
    private final DepartmentDao departmentDao;
    private final MsgEntityDao msgEntityDao;
    private final OffenContactDao offenContactDao;
    private final PositionDao positionDao;
    private final RoleEntityDao roleEntityDao;
    private final RoleGroupEntityDao roleGroupEntityDao;
    private final EmailDao emailDao;
    private final EmailContactDao emailContactDao;
    private final EmailIdDao emailIdDao;

    /**
     * The map must hold an entry for every DAO class read below. A missing entry makes get return
     * null, the chained call throws NullPointerException, and the session is never built. Every
     * config but the mails' (keyed by uid, which repeats across folders: no scope) receives the
     * same type argument.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the superclass call first. The base session keeps the database and the
        // entity-class registry that registerDao fills below.
        super(db);

        // Cloning leaves the shared map entry untouched, so initIdentityScope on the next line
        // affects only this copy. Two sessions opened from one map therefore each cache their own
        // entities. The same clone-then-scope pair repeats for every DAO below.
        appMsgEntityDaoConfig = daoConfigMap.get(AppMsgEntityDao.class).clone();
        appMsgEntityDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactEntityDaoConfig = daoConfigMap.get(ContactEntityDao.class).clone();
        contactEntityDaoConfig.initIdentityScope(type);

        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        departmentDaoConfig = daoConfigMap.get(DepartmentDao.class).clone();
        departmentDaoConfig.initIdentityScope(type);

        msgEntityDaoConfig = daoConfigMap.get(MsgEntityDao.class).clone();
        msgEntityDaoConfig.initIdentityScope(type);

        offenContactDaoConfig = daoConfigMap.get(OffenContactDao.class).clone();
        offenContactDaoConfig.initIdentityScope(type);

        positionDaoConfig = daoConfigMap.get(PositionDao.class).clone();
        positionDaoConfig.initIdentityScope(type);

        roleEntityDaoConfig = daoConfigMap.get(RoleEntityDao.class).clone();
        roleEntityDaoConfig.initIdentityScope(type);

        roleGroupEntityDaoConfig = daoConfigMap.get(RoleGroupEntityDao.class).clone();
        roleGroupEntityDaoConfig.initIdentityScope(type);

        emailDaoConfig = daoConfigMap.get(EmailDao.class).clone();
        // IdentityScopeType.None is fixed here, so the type argument has no effect on emails and
        // EmailDao builds a new Email object on every load rather than returning a cached one.
        emailDaoConfig.initIdentityScope(IdentityScopeType.None);

        emailContactDaoConfig = daoConfigMap.get(EmailContactDao.class).clone();
        emailContactDaoConfig.initIdentityScope(type);

        emailIdDaoConfig = daoConfigMap.get(EmailIdDao.class).clone();
        emailIdDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its cache
        // from the config it is given at construction.
        appMsgEntityDao = new AppMsgEntityDao(appMsgEntityDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactEntityDao = new ContactEntityDao(contactEntityDaoConfig, this);
        countryDao = new CountryDao(countryDaoConfig, this);
        departmentDao = new DepartmentDao(departmentDaoConfig, this);
        msgEntityDao = new MsgEntityDao(msgEntityDaoConfig, this);
        offenContactDao = new OffenContactDao(offenContactDaoConfig, this);
        positionDao = new PositionDao(positionDaoConfig, this);
        roleEntityDao = new RoleEntityDao(roleEntityDaoConfig, this);
        roleGroupEntityDao = new RoleGroupEntityDao(roleGroupEntityDaoConfig, this);
        emailDao = new EmailDao(emailDaoConfig, this);
        emailContactDao = new EmailContactDao(emailContactDaoConfig, this);
        emailIdDao = new EmailIdDao(emailIdDaoConfig, this);

        // Registration maps each entity class to its DAO. This lets the base session's generic
        // insert, load and delete calls pick the right DAO from an entity's class. An entity type
        // left out here cannot use those calls.
        registerDao(AppMsgEntity.class, appMsgEntityDao);
        registerDao(Area.class, areaDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactEntity.class, contactEntityDao);
        registerDao(Country.class, countryDao);
        registerDao(Department.class, departmentDao);
        registerDao(MsgEntity.class, msgEntityDao);
        registerDao(OffenContact.class, offenContactDao);
        registerDao(Position.class, positionDao);
        registerDao(RoleEntity.class, roleEntityDao);
        registerDao(RoleGroupEntity.class, roleGroupEntityDao);
        registerDao(Email.class, emailDao);
        registerDao(EmailContact.class, emailContactDao);
        registerDao(EmailId.class, emailIdDao);
    }

    /**
     * Empties the identity scope of each config, so later loads read rows from the database again
     * instead of returning objects already held in memory. The DAOs and configs themselves stay in
     * place.
     */
    public void clear() {
        appMsgEntityDaoConfig.clearIdentityScope();
        areaDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        contactEntityDaoConfig.clearIdentityScope();
        countryDaoConfig.clearIdentityScope();
        departmentDaoConfig.clearIdentityScope();
        msgEntityDaoConfig.clearIdentityScope();
        offenContactDaoConfig.clearIdentityScope();
        positionDaoConfig.clearIdentityScope();
        roleEntityDaoConfig.clearIdentityScope();
        roleGroupEntityDaoConfig.clearIdentityScope();
        emailDaoConfig.clearIdentityScope();
        emailContactDaoConfig.clearIdentityScope();
        emailIdDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance made in the constructor, so repeated calls share one
     * DAO and its cache.
     */
    public AppMsgEntityDao getAppMsgEntityDao() {
        return appMsgEntityDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactEntityDao getContactEntityDao() {
        return contactEntityDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public DepartmentDao getDepartmentDao() {
        return departmentDao;
    }

    public MsgEntityDao getMsgEntityDao() {
        return msgEntityDao;
    }

    public OffenContactDao getOffenContactDao() {
        return offenContactDao;
    }

    public PositionDao getPositionDao() {
        return positionDao;
    }

    public RoleEntityDao getRoleEntityDao() {
        return roleEntityDao;
    }

    public RoleGroupEntityDao getRoleGroupEntityDao() {
        return roleGroupEntityDao;
    }

    public EmailDao getEmailDao() {
        return emailDao;
    }

    public EmailContactDao getEmailContactDao() {
        return emailContactDao;
    }

    public EmailIdDao getEmailIdDao() {
        return emailIdDao;
    }
}
