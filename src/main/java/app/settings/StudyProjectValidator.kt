package app.settings

/**
 * Tells whether a project is one of the step-count studies, and checks a subject id against that
 * study's rule. The app names no study project and no rule, so until they are set every
 * project is an ordinary one.
 */
object StudyProjectValidator {
    private val studyProjects = HashSet<String>()
    private var subjectIdRule: Regex? = null

    /** Back to no study projects (sign-out). */
    fun init() {
        studyProjects.clear()
        subjectIdRule = null
    }

    fun isAllowedProject(projectCode: String, ignoreCase: Boolean): Boolean =
        studyProjects.any { it.equals(projectCode, ignoreCase) }

    fun isValidSubjectId(subjectId: String): Boolean = subjectIdRule?.matches(subjectId) ?: false
}
